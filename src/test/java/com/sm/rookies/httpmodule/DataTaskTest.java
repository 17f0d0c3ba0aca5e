/*
 * Tests DataTask and DataCallbacks under Robolectric against an embedded HTTP server that echoes
 * each request. Before each test a server starts on a free loopback port, and it is stopped after.
 * load() builds an activity, sets the token header and the requests on the task, starts it through
 * the LoaderManager, and then pumps the main looper until every request has a result. The tests
 * compare each delivered "index:body" string with the echo the server should produce.
 */
package com.sm.rookies.httpmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

/**
 * The request path: DataTask run by a FragmentActivity's LoaderManager posts each form to a
 * server on loopback, and DataCallbacks hands the bodies on by index.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTaskTest {

	private HttpServer mServer;
	private String mBase;

	@Before
	public void startEchoServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into mBase once the server
		// has started.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// read returns -1 at end of stream, so the loop stops there, and it also stops on a
			// read of 0.
			for (int n; (n = in.read(buf)) > 0; )
				body.write(buf, 0, n);
			// The reply is method, path, token header and body, separated by spaces; for example
			// "POST /one T1 a=1", which is the form the assertions expect.
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
					+ exchange.getRequestHeaders().getFirst("token") + " " + body).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	@After
	public void stopEchoServer() {
		mServer.stop(0);
	}

	private static DataValues request(String url, String key, String value) {
		DataValues data = new DataValues();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		data.put("url", url);
		data.put("parmas", params);
		return data;
	}

	/** Runs the task as the screens do and returns "index:body" for each delivered result. */
	private List<String> load(DataValues... requests) throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final List<String> delivered = new ArrayList<String>();
		DataTask task = new DataTask(activity);
		task.setHeader(true);
		task.setHeaderData("token", "T1");
		task.setConnectDataArray(requests);
		activity.getSupportLoaderManager().restartLoader(100, null, new DataCallbacks(task,
				new DataCallbacks.OnCompleteListener() {
					@Override
					public void onSuccess(int page, String result) {
						delivered.add(page + ":" + result);
					}
				}));
		task.forceLoad();
		// Polls at most 500 times with 20 ms sleeps, about ten seconds in all. Idling the main
		// looper on each round lets results posted to the main thread reach the listener, and the
		// loop ends as soon as every request has a result.
		for (int i = 0; i < 500 && delivered.size() < requests.length; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return delivered;
	}

	@Test
	public void postsEachFormWithHeadersAndDeliversBodiesInOrder() throws Exception {
		List<String> delivered = load(request(mBase + "/rookieapi/a", "email", "pd@rookies.test"),
				request(mBase + "/rookieapi/b", "page", "2"));

		assertEquals(2, delivered.size());
		// The form body is URL-encoded, so the '@' in the email arrives as %40.
		assertEquals("0:POST /rookieapi/a T1 email=pd%40rookies.test", delivered.get(0));
		assertEquals("1:POST /rookieapi/b T1 page=2", delivered.get(1));
	}

	@Test
	public void failedRequestLeavesNullAtItsIndex() throws Exception {
		// Binds a free port and then closes it, so nothing listens there and a request to deadUrl
		// fails to connect.
		ServerSocket closed = new ServerSocket(0);
		String deadUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/x";
		closed.close();

		List<String> delivered = load(request(mBase + "/one", "a", "1"), request(deadUrl, "b", "2"),
				request(mBase + "/three", "c", "3"));

		assertEquals(3, delivered.size());
		assertEquals("0:POST /one T1 a=1", delivered.get(0));
		// The failed request still produces an entry at its own index, with a null body, and the
		// request after it is still delivered.
		assertEquals("1:null", delivered.get(1));
		assertEquals("2:POST /three T1 c=3", delivered.get(2));
	}
}
