package uk.co.norrotec.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formatter to build a string using regular expressions and positional
 * parameters
 * 
 */
public final class RegexFormatter {
    /** Template string */
    private final String template;

    /** Regular expression used to parse the input */
    private final Pattern pattern;

    /**
     * Construct a regular expression formatter
     * 
     * @param regex
     *            Regular expression used to parse the input
     * @param template
     *            Template string used to format the output
     */
    public RegexFormatter(String regex, String template) {
        // An invalid regex throws PatternSyntaxException here rather than in format.
        pattern = Pattern.compile(regex);
        this.template = template;
    }

    /**
     * Format an input string using regular expressions and positional
     * parameters
     * 
     * @param s
     *            Input string
     * @return Formatted string, or null if the input doesn't match
     */
    public final String format(String s) {
        Matcher m = pattern.matcher(s);
        // matches requires the whole input to match, not just part of it.
        if (!m.matches()) {
            return null;
        }
        // Parameter 1 is group 0, the whole match. So regex "(\\d+)-(\\d+)" with template
        // "%3$s/%2$s" turns "12-34" into "34/12".
        String[] params = new String[m.groupCount() + 1];
        for (int i = 0; i < params.length; i += 1) {
            params[i] = m.group(i);
        }
        return String.format(template, (Object[])params);
    }
}
