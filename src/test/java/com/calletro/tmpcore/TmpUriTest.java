package com.calletro.tmpcore;

import android.net.Uri;
import com.calletro.CalletroTestRunner;
import com.calletro.util.UrlSchemeUtil;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CalletroTestRunner.class)
public class TmpUriTest {
	@Test
	public void show() {
		for (String s : new String[] {"yourappscheme:\\Present?prizeid=3005", "yourappscheme://Present?prizeid=3005"}) {
			Uri u = Uri.parse(s);
			UrlSchemeUtil.UrlScheme sc = UrlSchemeUtil.parseUrlScheme(s);
			System.out.println("URI " + s + " host=" + u.getHost() + " q=" + u.getEncodedQuery() + " action=" + sc.action + " type=" + sc.itemType + " id=" + sc.itemId);
		}
	}
}
