/*
 * Holds a canned server response as one JSON-style string, which code can feed to a bill-list
 * parser in place of a network reply. The outer object carries a return code and message, plus a
 * returnData object whose fromList array has ten entries with ids 1 to 10. Each entry has carNum,
 * appointTime and updateStatus; only the first entry has updateStatus "1" and the other nine have
 * "2". Paging fields follow the array inside returnData.
 */
package com.draririo;

/**
 * Has no state or behaviour beyond the one static string, so it never needs an instance; reading
 * the field is its only use.
 */
public class TestData {
    /**
     * Concatenated only from string literals, with each source line adding one bracket, key or
     * key-value pair. The paging values totalCount, pageSize, pageNumber and pageCount, and every
     * updateStatus, are quoted strings while each id is a bare number. A parser mapping this text
     * must therefore read those fields as text or convert them. The field is public, static and
     * not final, so any code can replace the sample at run time.
     */
    public static String Test_Bill_List_Data = "{"         +
            "\"returnCode\":\"200\","                      +
            "returnMsg:\"获取成功\","                      +
            "\"returnData\":"                              +
            "{"                                            +
                "\"fromList\":"                            +
                " ["                                       +
                "{"                                        +
                "\"id\":1,"                                +
                "\"carNum\":\"苏L30087\","                 +
                "\"appointTime\":\"2017-2-14 9:38:48\","   +
                "\"updateStatus\":\"1\""                   +
                "},"                                       +
                "{"                                        +
                "\"id\":2,"                                +
                "\"carNum\":\"车牌号\","                   +
                "\"appointTime\":\"2017-2-14 9:38:48\","   +
                "\"updateStatus\":\"2\""                   +
                "},"                                       +
                "{"                                        +
                "\"id\":3,"                                +
                "\"carNum\":\"车牌号\","                   +
                "\"appointTime\":\"2017-2-14 9:38:48\","   +
                "\"updateStatus\":\"2\""                   +
                "},"                                       +
                "{"                                        +
                "\"id\":4,"                                +
                "\"carNum\":\"车牌号\","                   +
                "\"appointTime\":\"2017-2-14 9:38:48\","   +
                "\"updateStatus\":\"2\""                   +
                "},"                                       +
                "{"                                        +
                "\"id\":5,"                                +
                "\"carNum\":\"车牌号\","                   +
                "\"appointTime\":\"2017-2-14 9:38:48\","   +
                "\"updateStatus\":\"2\""                   +
                "},"                                       +
                "{"                                        +
                "\"id\":6,"                                +
                "\"carNum\":\"车牌号\","                   +
                "\"appointTime\":\"2017-2-14 9:38:48\","   +
                "\"updateStatus\":\"2\""                   +
                "},"                                       +
                "{"                                        +
                "\"id\":7,"                                +
                "\"carNum\":\"车牌号\","                   +
                "\"appointTime\":\"2017-2-14 9:38:48\","   +
                "\"updateStatus\":\"2\""                   +
                "},"                                       +
                "{"                                        +
                "\"id\":8,"                                +
                "\"carNum\":\"车牌号\","                   +
                "\"appointTime\":\"2017-2-14 9:38:48\","   +
                "\"updateStatus\":\"2\""                   +
                "},"                                       +
                "{"                                        +
                "\"id\":9,"                                +
                "\"carNum\":\"车牌号\","                   +
                "\"appointTime\":\"2017-2-14 9:38:48\","   +
                "\"updateStatus\":\"2\""                   +
                "},"                                       +
                "{"                                        +
                "\"id\":10,"                               +
                "\"carNum\":\"车牌号\","                   +
                "\"appointTime\":\"2017-2-14 9:38:48\","   +
                "\"updateStatus\":\"2\""                   +
                "}"                                        +
                "],"                                       +
                "\"sysTime\":\"2017-2-14 9:38:48\","       +
                "\"totalCount\":\"100\","                  +
                "\"pageSize\":\"1\","                      +
                "\"pageNumber\":\"10\","                   +
                "\"pageCount\":\"10\""                     +
            "}"                                            +
            "}";
}
