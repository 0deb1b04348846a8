/*
 * A BaseRequset whose response text is handed to an IAbsJsonParser, and whose parsed result is
 * cast to T. The parser is fixed at construction, and the method defaults to GET.
 */
package com.dortefen.commoncode.network.toolbox;

import java.util.Map;

/**
 * 用 IAbsJsonParser 解析应答内容的请求
 */
public class JsonRequest<T> extends BaseRequset<T> {

    private final IAbsJsonParser<?> mParser;

    /**
     * GET 请求，参数拼在地址后
     */
    public JsonRequest(String url, Map<String, String> params, IAbsJsonParser<?> parser) {
        this(Method.GET, url, params, parser);
    }

    /**
     * @param method Method.GET 或 Method.POST（参数作为表单内容）
     */
    public JsonRequest(int method, String url, Map<String, String> params, IAbsJsonParser<?> parser) {
        super(method, url, params, null, null);
        mParser = parser;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T parse(String jsonString) throws Exception {
        // The parser is wildcard-typed, so this cast is unchecked and erased; a parser that
        // returns another type fails only where the caller uses the result as T. A JSONException
        // from the parser propagates as the declared Exception.
        return (T) mParser.parse(jsonString);
    }
}
