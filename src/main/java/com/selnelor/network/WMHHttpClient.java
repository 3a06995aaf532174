/*
 * Sends blocking HTTP requests through the Apache client and returns the raw HttpResponse to the
 * caller. The constructor builds one HttpParams set (timeouts, HTTP/1.1, UTF-8 content charset,
 * socket buffer size) that all three request methods share. Each call copies the headers map onto
 * a new POST or GET, attaches a body where the method takes one, and executes the request on a new
 * DefaultHttpClient built from those params. Network and protocol errors propagate as the declared
 * exceptions.
 */
package com.selnelor.network;

import com.selnelor.utils.MyLog;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class WMHHttpClient {
	
	private static final String LOG_TAG = "WMHHttpClient";

	/**
	 * Connection setup gives up after 10000 ms, while SO_TIME_OUT limits each wait for data on an
	 * open socket to 30000 ms.
	 */
	private static final int CONNECTION_TIME_OUT	= 10000;//10 seconds
	private static final int SO_TIME_OUT			= 30000;//30 seconds
	/**
	 * Socket buffer size in bytes, 8192 being 8 KiB.
	 */
	private static final int READ_BUFFER_SIZE		= 8192;
	
	private HttpParams mHttpParams;
	
	public WMHHttpClient() {
		mHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mHttpParams, CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(mHttpParams, SO_TIME_OUT);
		HttpProtocolParams.setVersion(mHttpParams, HttpVersion.HTTP_1_1);
		// Sets the default content charset; string bodies below also name UTF-8 explicitly.
		HttpProtocolParams.setContentCharset(mHttpParams, HTTP.UTF_8);
		HttpConnectionParams.setSocketBufferSize(mHttpParams, READ_BUFFER_SIZE);
	}
	
	/**
	 * 发送post同步请求.
	 */
	public HttpResponse syncPostRequest(String url, Map<String, String> headers, String data) 
			throws ClientProtocolException, IllegalStateException, IOException {
		// Logs the full URL and request body at debug level before sending.
		MyLog.d(LOG_TAG, "SycnPostRequest() : url = " + url + ", data = " + data);
		HttpPost request = new HttpPost(url);

		// A null map adds no headers. setHeader replaces any earlier header of the same name, so
		// each key ends up with a single value.
		if( headers != null ) {
			for ( Iterator<Entry<String, String>> iterator = headers.entrySet().iterator(); iterator.hasNext(); ) {
				Map.Entry<String,String> entry = iterator.next();
				String headName = entry.getKey();
				String headValue = entry.getValue();
				request.setHeader( headName, headValue );
			}
		}

		if(data != null) {
			// Encodes the body as UTF-8; when data is null, the POST is sent with no entity.
			request.setEntity(new StringEntity(data, HTTP.UTF_8));
		}
		// A new client for each call shares only mHttpParams, so no connections or cookies carry
		// over between requests.
		HttpClient client = new DefaultHttpClient(mHttpParams);
		return client.execute(request);
	}
	
	/**
	 * 发送post同步请求.
	 */
	public HttpResponse syncPostFileRequest(String url, Map<String, String> headers, HttpEntity entity)
			throws ClientProtocolException, IllegalStateException, IOException {
		HttpPost request = new HttpPost(url);

		if( headers != null ) {
			for ( Iterator<Entry<String, String>> iterator = headers.entrySet().iterator(); iterator.hasNext(); ) {
				Map.Entry<String,String> entry = iterator.next();
				String headName = entry.getKey();
				String headValue = entry.getValue();
				request.setHeader( headName, headValue );
			}
		}
		// The entity is attached as given, so its content type and encoding come from the caller.
		request.setEntity(entity);
		HttpClient client = new DefaultHttpClient(mHttpParams);
		return client.execute(request);
	}
	
	/**
	 * 发送get同步请求.
	 */
	public HttpResponse syncGetRequest(String url, Map<String, String> headers) 
			throws ClientProtocolException, IllegalStateException, IOException {
		// Any query parameters must already be encoded into url, since a GET here sends no body.
		HttpGet request = new HttpGet( url );
		if( headers != null ) {
			for ( Iterator<Entry<String, String>> iterator = headers.entrySet().iterator(); iterator.hasNext(); ) {
				Map.Entry<String,String> entry = iterator.next();
				String headName = entry.getKey();
				String headValue = entry.getValue();
				request.setHeader( headName, headValue );
			}
		}
		HttpClient client = new DefaultHttpClient(mHttpParams);
		return client.execute(request);
	}
	
}
