package com.kakao;

import android.os.Bundle;

import com.kakao.helper.ServerProtocol;
import com.kakao.http.HttpRequestTask;
import com.kakao.rest.APIHttpRequestTask;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.Request;
import com.ning.http.multipart.FilePart;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class KakaoStoryService {

	/**
	 * 카카오스토리 Post 타입.
	 */
	public enum StoryType {
		NOTE("NOTE", "v1/api/story/post/note"), 
		PHOTO("PHOTO", "v1/api/story/post/photo"), 
		LINK("LINK", "v1/api/story/post/link"), 
		/**
		 * Has no request path, so requestPost builds its URL from a null path.
		 */
		NOT_SUPPORTED("NOT_SUPPORTED", null);
		private final String name;
		private final String requestPath;

		private StoryType(String name, String requestPath) {
			this.name = name;
			this.requestPath = requestPath;
		}

		String getRequestPath() {
			return requestPath;
		}
	}

	/**
	 * 주어진 파일을 카카오스토리 서버에 업로드하고 업로드된 이미지의 url을 얻는다.
	 * 
	 * @param responseHandler 결과를 받기위한 핸들러
	 * @param files 이미지 파일들
	 * @throws FileNotFoundException 파일이 없는 경우
	 */
	public static void requestMultiUpload(KakaoStoryHttpResponseHandler<String[]> responseHandler, List<File> files)
			throws FileNotFoundException {
		String url = HttpRequestTask.createBaseURL(ServerProtocol.API_AUTHORITY, "v1/api/story/upload/multi");
		AsyncHttpClient.BoundRequestBuilder reqBuilder = HttpRequestTask.ASYNC_HTTP_CLIENT.preparePost(url);
		// The token header must be added before build() to be part of the request.
		APIHttpRequestTask.addTokenHeader(reqBuilder);
		reqBuilder.setBodyEncoding("UTF-8");
		for (File file : files) {
			// Every file becomes its own part under the same field name "file". A missing file
			// throws FileNotFoundException before anything is sent. An empty list sends no parts.
			reqBuilder.addBodyPart(new FilePart("file", file));
		}
		Request request = reqBuilder.build();
		APIHttpRequestTask<String[]> apiHttpRequestTask = new APIHttpRequestTask<String[]>(request, responseHandler,
				String[].class);
		// Runs asynchronously. The uploaded image URLs reach responseHandler as a String[], not as
		// a return value.
		APIHttpRequestTask.checkSessionAndExecute(apiHttpRequestTask);

	}

	/**
	 * 카카오스토리에 포스팅한다.
	 * 
	 * @param type 포스팅 타입
	 * @param responseHandler 결과를 받기위한 핸들러
	 * @param params 포스팅할 데이터
	 */
	public static void requestPost(StoryType type, KakaoStoryHttpResponseHandler<MyStoryInfo> responseHandler,
			Bundle params) {
		String url = HttpRequestTask.createBaseURL(ServerProtocol.API_AUTHORITY, type.getRequestPath());

		// params carries the post data. The result reaches responseHandler as MyStoryInfo.
		APIHttpRequestTask.requestPost(responseHandler, MyStoryInfo.class, url, params);
	}
}
