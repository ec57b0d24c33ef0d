/*
 * Wraps a list of programs and answers schedule questions about it: which program runs now, which
 * one is promoted live, which starts next, which covers a given time, and how the list splits by
 * start date. Each lookup walks programs in list order and returns the first match, so the results
 * depend on the list being in schedule order. The date grouping is built once and then cached in
 * programsByDate.
 */
package com.calletro.model;

import com.calletro.util.DateUtil;
import com.calletro.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class APProgramsGuide extends APModel {

	protected List<APProgram> programs;
	/**
	 * Filled lazily by getProgramsByDate, and null means it has not been built yet. setPrograms
	 * does not reset it, so a grouping built earlier still holds the old list's programs.
	 */
	protected HashMap<String, List<APProgram>> programsByDate = null;

	public APProgramsGuide(List<APProgram> _programs) {
		this.programs = _programs;
	}

	public List<APProgram> getPrograms() {
		return this.programs;
	}

	public void setPrograms(List<APProgram> _programs) {
		this.programs = _programs;
	}

	public HashMap<String,List<APProgram>> getProgramsByDate() {
		if (this.programsByDate == null) {
			// LinkedHashMap keeps the date keys in the order each date first appears in programs.
			// For example, programs starting on days A, B, A give keys A then B, with A holding
			// two programs.
			this.programsByDate = new LinkedHashMap<String, List<APProgram>>();
			ArrayList<APProgram> pList;
			String dateStr;

			// Programs are grouped by the date of their start time
			for (APProgram program : this.programs) {
				// The key text comes from StringUtil.parseOrderDate. Programs whose start strings
				// map to the same text share one list.
				dateStr = StringUtil.parseOrderDate(program.getStarts_at(), false, true);
				if (this.programsByDate.containsKey(dateStr)) {
					this.programsByDate.get(dateStr).add(program);
				}else{
					pList = new ArrayList<APProgram>();
					pList.add(program);
					this.programsByDate.put(dateStr, pList);
				}
			}
		}

		return this.programsByDate;
	}

	public void setProgramsByDate(HashMap<String, List<APProgram>> programsByDate) {
		this.programsByDate = programsByDate;
	}

	/**
	 * Looks only at the first program. It is returned when DateUtil says it is running now and its
	 * is_live text parses as true; otherwise the result is null, even if a later program is live.
	 */
	public APProgram getCurrentlyPromotedProgram() {
		APProgram result = null;

		if (this.programs != null && this.programs.size() > 0) {
			APProgram program = this.programs.get(0);
			if (DateUtil.isProgramCurrentlyRunning(program) && Boolean.parseBoolean(program.is_live)) {
				result = program;
			}
		}

		return result;
	}

	public APProgram getCurrentProgram() {
		APProgram result = null;

		if (this.programs != null && this.programs.size() > 0) {
			for (APProgram program : this.programs) {
				if (DateUtil.isProgramCurrentlyRunning(program)) {
					result = program;
					break;
				}
			}
		}

		return result;
	}

	public APProgram getNextProgram() {
		APProgram result = null;

		if (this.programs != null && this.programs.size() > 0) {
			for (APProgram program : this.programs) {
                // The current time is taken again for each program. The first program that starts
                // strictly after now wins, and it is the earliest one only if programs is sorted
                // by start time.
                Date startDate = DateUtil.getOrderDate(program.getStarts_at());
                Date current = new Date();
                if(current.before(startDate)) {
					result = program;
					break;
				}
			}
		}

		return result;
	}

    /**
     * Returns the first program that DateUtil matches to date, or null when none matches or the
     * list is empty.
     */
    public APProgram getProgramOnRequestedTime(Date date) {
        APProgram result = null;

        if (this.programs != null && this.programs.size() > 0) {
            for (APProgram program : this.programs) {
                if(DateUtil.isProgramsOnRequestedTime(program, date)) {
                    result = program;
                    break;
                }

            }
        }
        return result;
    }

}
