package com.calletro.util.datastructure;

import java.util.ArrayList;

/*
 * CyclicArrayList extends ArrayList. 
 * It is used to cycle between the list's items. <BR/>
 *  
 *  When the requested index is out of range the list wraps around and
 *  starts again from the first item.
 *  <P/>
 *  Example: for a list of three items, indexes 0,1,2,3,4,5,... give first,second,third,first,second,third,etc...    
 */

public class CyclicArrayList<E> extends ArrayList<E>{

	/**
	 * Wraps any non-negative index into range. For a list of 3 items, index 7 gives 7 % 3 = 1, the
	 * second item.
	 */
	public CyclicArrayList(){
		super();
	}
	
	public CyclicArrayList(ArrayList<E> list){
		super(list);
	}
	
	/**
	 * On an empty list the modulo divides by zero and throws ArithmeticException. A negative index
	 * stays negative under Java's %, so -1 still throws IndexOutOfBoundsException.
	 */
	@Override
	public E get(int index) {
		return super.get(index % super.size());
	}
	
}
