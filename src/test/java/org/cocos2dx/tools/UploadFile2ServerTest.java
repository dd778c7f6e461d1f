/*
 * Tests UploadFile2Server against a local HTTP server that each test starts on a free loopback
 * port. The server's handler stores the raw request body in `body` and replies with the code held
 * in `status` and a two-line text. Each test posts through upload() or the fields-only call, then
 * checks the multipart body, `retbuff` and whether the temp file still exists.
 */
package org.cocos2dx.tools;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadFile2ServerTest {
	private HttpServer server;
	private String url;
	/**
	 * Written on the server's handler thread and read by the test thread, hence volatile.
	 */
	private volatile String body;
	private volatile int status = 200;
	private final Map<String, String> fields = new HashMap<String, String>();

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/up", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1; ) {
				out.write(b);
			}
			body = new String(out.toByteArray(), StandardCharsets.UTF_8);
			// The reply has two lines so that the tests can show `retbuff` keeps only the first
			// one, "ok".
			byte[] answer = "ok\nsecond line".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
		fields.put("a", "1");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private File upload() throws Exception {
		File file = File.createTempFile("log", ".txt");
		Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		Map<String, File> files = new HashMap<String, File>();
		files.put("doc", file);
		UploadFile2Server.upload(files, fields, url, true);
		return file;
	}

	@Test
	public void filesAndFieldsPostedAndFilesDeletedAfter200() throws Exception {
		File file = upload();
		assertEquals("ok", UploadFile2Server.retbuff);
		// The exact bytes are fixed here: the file part has no space after "form-data;", while the
		// field part has one.
		assertTrue(body.startsWith("------WebKitFormBoundaryDwvXSRMl0TBsL6kW\r\nContent-Disposition: form-data;name=\"doc\";filename=\""
				+ file.getName() + "\"\r\nContent-Type: image/jpg\r\n\r\nhello\r\n"));
		assertTrue(body.endsWith("Content-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n------WebKitFormBoundaryDwvXSRMl0TBsL6kW--\r\n"));
		assertFalse(file.exists());
	}

	@Test
	public void filesKeptWhenTheServerRefuses() throws Exception {
		status = 500;
		File file = upload();
		assertEquals("", UploadFile2Server.retbuff);
		// delete() returning true proves the file survived the refused upload, and it also removes
		// it.
		assertTrue(file.delete());
	}

	@Test
	public void fieldsOnlyUpload() {
		UploadFile2Server.upload(fields, url);
		assertEquals("------WebKitFormBoundaryDwvXSRMl0TBsL6kW\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n"
				+ "------WebKitFormBoundaryDwvXSRMl0TBsL6kW--\r\n", body);
	}
}
