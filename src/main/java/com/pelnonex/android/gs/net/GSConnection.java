/*
 * Wraps HttpURLConnection so one request can be configured, sent and read in steps. Callers set
 * the URL, method, headers, parameters and timeout, then call open(), which builds the connection,
 * writes the URL-encoded form body, connects and stores the status code. getInputStream() and
 * getString() read the body only after a 200 status. close() releases the writer, stream and
 * connection, and clear() resets the configuration for reuse. The static paramsBuilder methods
 * join parameter maps into key=value&key=value strings.
 */
package com.pelnonex.android.gs.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

@SuppressWarnings("deprecation")
public class GSConnection {
    
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };
    
    /**
     * Default connect and read timeout of 180000 ms, used when limitTime is zero or negative.
     */
    private final int LIMIT_TIME = 3 * 60 * 1000;
    /**
     * Default reader buffer of 8192 chars, used by getString when bufferSize is not positive.
     */
    private final int BUFFER_SIZE = 8 * 1024;
    
    private String requestUrl;
    private String requestMethod;
    
    private HashMap<String, String> property; // 헤더 속성
    
    private int limitTime; // 제한 시간
    private int bufferSize; // 버퍼 사이즈
    
    private boolean useCache = false;
    private boolean formType = true; // Content-Type를 Form 형태로 사용 유무
    
    private HashMap<String, String> params; // 전송 파라미터
    /**
     * List of parameter maps, used only when params is null; each map is rendered and the results
     * are joined with &.
     */
    private ArrayList<HashMap<String,String>> paramsList;
    
    private String encoding;
    
    private HttpURLConnection httpConnection;
    
    private OutputStreamWriter osw;
    private InputStream in;
    private int responseCode;
    /**
     * Set while open() reissues itself after a -1 status, so the reissue cannot trigger a further
     * one.
     */
    private boolean retrying = false;
    
    public GSConnection() {
        super();
        
        requestUrl = null;
    }
    
    public void setRequestMethod(String method) {
        requestMethod = method;
    }
    
    public void setRequestUrl(String url) {
        requestUrl = url;
    }
    
    public void setRequestProperty(HashMap<String, String> property) {
        this.property = property;
    }
    
    /**
     * Copies the caller's header map onto the live connection and skips null values; open() calls
     * it after setting the form Content-Type, so a Content-Type entry here replaces that value.
     */
    private void setRequestProperty() {
        if (property != null) {
            Set<String> keys = property.keySet();
            
            for (String key : keys) {
                String value = property.get(key);
                if (value != null) {
                    httpConnection.setRequestProperty(key, value);
                }
            }
            
            return;
        }
    }
    
    public void setParams(HashMap<String, String> _params) {
        params = _params;
    }
    
    /**
     * Joins entries as key=value separated by &, in HashMap iteration order and without encoding;
     * a null value gives "key=", and a null or empty map gives an empty string. Example: {a=1}
     * yields "a=1".
     */
    public static String paramsBuilder(HashMap<String, String> prms) {
        StringBuilder sb = new StringBuilder("");
        
        if (prms != null) {
            Set<String> keys = prms.keySet();
            int counter = 0;
            int keysSize = keys.size();
            
            for (String key : keys) {
                String value = prms.get(key);
                
                sb.append(key).append("=").append((value == null)?"":value);
                
                counter++;
                
                if (counter < keysSize) {
                    sb.append("&");
                }
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Renders each map and joins the results with &; an empty map in the list still gets its
     * separator, so [{a=1},{}] gives "a=1&".
     */
    public static String paramsBuilder(ArrayList<HashMap<String,String>> prmsList) {
        StringBuilder sb = new StringBuilder("");
        
        if (prmsList != null) {
            int paramsListSize = prmsList.size();
            
            for (int i = 0; i < paramsListSize; i++) {
                sb.append(paramsBuilder(prmsList.get(i)));
                
                if (i < paramsListSize - 1) {
                    sb.append("&");
                }
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Unencoded form of the configured body; params wins over paramsList when both are set.
     */
    public String paramsBuilder() {
        return (params != null) ? paramsBuilder(params) : paramsBuilder(paramsList);
    }
    
    public String toEncodedParams(String params) throws UnsupportedEncodingException {
        return toEncodedParams(params, encoding);
    }
    
    /**
     * Without an encoding, the single-argument URLEncoder.encode is used, which applies the
     * platform default charset.
     */
    private String encodeParam(String s) throws UnsupportedEncodingException {
        return (encoding == null) ? URLEncoder.encode(s) : URLEncoder.encode(s, encoding);
    }
    
    /**
     * Encodes keys and values separately so that & and = inside them cannot split pairs; null
     * values stay null and later render as empty.
     */
    private HashMap<String, String> encodeMap(HashMap<String, String> prms) throws UnsupportedEncodingException {
        if (prms == null) {
            return null;
        }
        HashMap<String, String> encoded = new HashMap<String, String>();
        for (String key : prms.keySet()) {
            String value = prms.get(key);
            encoded.put(encodeParam(key), (value == null) ? null : encodeParam(value));
        }
        return encoded;
    }
    
    /**
     * Called only from open() when params or paramsList is non-null; params takes precedence,
     * otherwise paramsList must be non-null.
     */
    private String encodedParamsBuilder() throws UnsupportedEncodingException {
        if (params != null) {
            return paramsBuilder(encodeMap(params));
        }
        ArrayList<HashMap<String, String>> encodedList = new ArrayList<HashMap<String, String>>();
        for (HashMap<String, String> prms : paramsList) {
            encodedList.add(encodeMap(prms));
        }
        return paramsBuilder(encodedList);
    }
    
    /**
     * Splits an already built string on & and =, encodes each piece, and puts = after the first
     * piece of each pair. Example: "a b=1&c" gives "a+b=1&c=".
     */
    public static final String toEncodedParams(String params, String encoding) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        
        String[] rets1 = params.split("&");
        int rets1Length = rets1.length;
        String[] rets2;
        int rets2Length;
        
        for (int i = 0; i < rets1Length; i++) {
            rets2 = rets1[i].split("=");
            rets2Length = rets2.length;
            
            for (int j = 0; j < rets2Length; j++) {
                if (encoding == null) {
                    sb.append(URLEncoder.encode(rets2[j]));
                } else {
                    sb.append(URLEncoder.encode(rets2[j], encoding));
                }
                
                if (j == 0) {
                    sb.append("=");
                }
            }
            
            if (i < rets1Length - 1) {
                sb.append("&");
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Steps run in this order: open connection, timeouts, flags, method, headers, body, connect,
     * read status; headers and body must be set before connect and getResponseCode.
     */
    public void open() throws SocketTimeoutException, NullPointerException, IOException, Exception {
        StringBuilder requestUrlBuilder = new StringBuilder(requestUrl);
        
        URL url = new URL(requestUrlBuilder.toString());
        
        if (url.getProtocol().toLowerCase().equals("https")) {
            HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
            
            httpConnection = https;
        } else {
            httpConnection = (HttpURLConnection) url.openConnection();
        }
        
        httpConnection.setConnectTimeout((limitTime > 0) ? limitTime : LIMIT_TIME);
        httpConnection.setReadTimeout((limitTime > 0) ? limitTime : LIMIT_TIME);
        
        // Output is enabled for any non-GET method or whenever a body is present, because the
        // getOutputStream call below needs it.
        httpConnection.setDoOutput((requestMethod != null && !requestMethod.equals("GET")) || (params != null) || (paramsList != null));
        httpConnection.setDoInput(true);
        httpConnection.setUseCaches(useCache);
        // A null method defaults to GET.
        httpConnection.setRequestMethod((requestMethod == null) ? "GET" : requestMethod);
        
        if (formType) {
            httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }
        
        setRequestProperty();
        
        if ((params != null) || (paramsList != null)) {
            // The writer uses the platform default charset; the body text it writes is already
            // percent-encoded.
            osw = new OutputStreamWriter(httpConnection.getOutputStream());
            osw.write(encodedParamsBuilder());
            osw.flush();
        }
        
        httpConnection.connect();
        
        // Reading the status waits for the response; getInputStream later checks this stored
        // value.
        responseCode = httpConnection.getResponseCode();
        
        // -1 means no valid status line was read. The whole request, body included, is rebuilt and
        // sent again once.
        if (responseCode == -1 && !retrying) {
            retrying = true;
            try {
                open();
            } finally {
                retrying = false;
            }
            return;
        }
        
        return;
    }
    
    /**
     * Releases writer, stream and connection, nulling each so that a second call does nothing.
     */
    public void close() throws IOException {
        if (osw != null) {
            osw.close();
            osw = null;
        }
        
        if (in != null) {
            in.close();
            in = null;
        }
        
        if (httpConnection != null) {
            httpConnection.disconnect();
            httpConnection = null;
        }
    }
    
    /**
     * Resets the configuration for reuse, but paramsList, useCache, formType and responseCode keep
     * their values.
     */
    public void clear() {
        requestMethod = null;
        requestUrl = null;
        property = null;
        params = null;
        encoding = null;
        limitTime = 0;
        bufferSize = 0;
    }
    
    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }
    
    /**
     * Returns the body stream only when the last open() ended with status 200; any other status
     * gives null.
     */
    public InputStream getInputStream() throws SocketTimeoutException, NullPointerException, IOException, Exception {
        in = null;
        
        if (responseCode == 200) {
            in = httpConnection.getInputStream();
        }
        
        return in;
    }
    
    /**
     * Reads the whole body as UTF-8 and joins the lines with no separators, so line breaks are
     * dropped; it needs a 200 response, because otherwise the stream is null.
     */
    public String getString() throws SocketTimeoutException, NullPointerException, IOException, Exception {
        StringBuilder sb = new StringBuilder();
        String line;
        
        in = getInputStream();
        
        InputStreamReader isr = new InputStreamReader(in, "UTF-8");
        BufferedReader buffer = new BufferedReader(isr, (bufferSize > 0) ? bufferSize : BUFFER_SIZE);
        
        while ((line = buffer.readLine()) != null) {
            sb.append(line);
        }
        
        buffer.close();
        isr.close();
        
        return sb.toString();
    }
    
}
