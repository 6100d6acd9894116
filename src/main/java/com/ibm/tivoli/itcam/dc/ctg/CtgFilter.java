package com.ibm.tivoli.itcam.dc.ctg;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Gateway requests that get no token. The setting holds rules separated by ';', each rule
 * "gateway,server,program,transid" where '*' stands for any text and a missing part for '*'.
 * A request matches when all four of its values match one rule; a null value is taken as "".
 */
public class CtgFilter
{
    /** The system property the data collector reads its filter from. */
    public static final String FILTER_PROPERTY = "com.ibm.tivoli.itcam.dc.ctg.filter";

    private final List<Pattern[]> rules = new ArrayList<Pattern[]>();

    public CtgFilter(String setting)
    {
        if (setting == null)
            return;
        for (String rule : setting.split(";")) {
            if (rule.trim().length() == 0)
                continue;
            String[] parts = rule.split(",", -1);
            Pattern[] patterns = new Pattern[4];
            for (int i = 0; i < 4; i++) {
                String part = i < parts.length ? parts[i].trim() : "*";
                patterns[i] = Pattern.compile(("\\Q" + part + "\\E").replace("*", "\\E.*\\Q"));
            }
            rules.add(patterns);
        }
    }

    /** True when the request is excluded from token insertion. */
    public boolean match(String gateway, String server, String program, String transid)
    {
        String[] values = { gateway, server, program, transid };
        for (Pattern[] rule : rules) {
            boolean all = true;
            for (int i = 0; i < 4 && all; i++)
                all = rule[i].matcher(values[i] == null ? "" : values[i]).matches();
            if (all)
                return true;
        }
        return false;
    }
}
