/*
 * String codes for sort choices. The values repeat across two sets, so a code such as "5" alone
 * cannot tell SUBTITLE_ASC from LAST_UPDATE.
 */
package com.gallator.workspace.enums;

public class SortingOption {
    public static final String NONE = "0";
    public static final String CREATED_DATE_ASC = "1";
    public static final String CREATED_DATE_DESC = "2";
    public static final String TITLE_ASC = "3";
    public static final String TITLE_DESC = "4";
    public static final String SUBTITLE_ASC = "5";
    public static final String SUBTITLE_DESC = "6";
    /**
     * Reuses the codes 0, 1, 2, 5 and 6 from the set above, so an equality check cannot tell the
     * two sets apart.
     */
    public static final String ALPHABETICAL = "0";
    public static final String ALPHABETICAL_DESC = "1";
    public static final String OLDEST = "2";
    public static final String LAST_UPDATE = "5";
    public static final String DUE_DATE = "6";
}
