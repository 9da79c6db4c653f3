/*
 * Sends one hand-built multipart POST to a local test endpoint and prints the reply. A JSON
 * request object is serialized, encrypted with AESCoder under a fixed key, and written as the
 * content of a file part named param, framed by boundary lines assembled as strings. The response
 * stream is then read and echoed to standard output, and both streams are closed in finally.
 */
package com.veltelix.core;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Main {
	private final String CrLf = "\r\n";

	private void httpConn() {
		InputStream is = null;
		OutputStream os = null;
		try {
			URL url = new URL("http://localhost:8000/test_api");
			System.out.println("url:" + url);
			URLConnection urlConn = url.openConnection();
			urlConn.setDoOutput(true); // 允许输出请求体

			Map<String, Object> map= new HashMap<String, Object>();
			map.put("session_key", "");
			map.put("package_name", "");
			map.put("channel_name", "");
			map.put("api_version", 1.00);
			JSONObject json = new JSONObject(map);
			String jsonStr = null;

			try {
				jsonStr = json.toString(3);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// If serialization failed, jsonStr is null and this throws, which the outer catch
			// prints.
			byte[] original = AESCoder.encrypt(jsonStr.getBytes(), "AES_KEY_16_BYTES".getBytes());
			StringBuilder sb=new StringBuilder();
			// 上传文件信息


			String filename = "test.jpg";
			String boundary = "---------------------------";
			boundary += "4664151417711";
			sb.append("--").append(boundary).append(CrLf);
			sb.append("Content-Disposition: form-data; name=\"param\"; filename=\"" + filename + "\"" + CrLf);
			sb.append("Content-Type: image/jpeg" +CrLf);
			sb.append(CrLf);

			String begin = sb.toString();
			// The closing delimiter is the boundary with two dashes on both sides, preceded by the
			// CRLF that ends the part content.
			String end = CrLf + "--" + boundary + "--" + CrLf;
			urlConn.setRequestProperty("Content-Type","multipart/form-data; boundary="+boundary);
			// String lengths equal byte counts here only because the headers are ASCII.
			urlConn.setRequestProperty("Content-Length", String.valueOf(begin.length() + end.length() +original.length));
			System.out.println("open os");
			os = urlConn.getOutputStream();
			System.out.println(begin);
			// 写入文件信息
			os.write(begin.getBytes());
			// 写入文件内容
			int cursor = 0, block = 1024;
			do {
				System.out.println("write:" + cursor);
				// The last chunk shrinks to what remains: for 1500 bytes the loop writes 1024,
				// then 476.
				if (cursor + block > original.length) block = original.length - cursor;
				os.write(original, cursor, block);
				cursor += block;
			} while (cursor < original.length);
			System.out.println("written:" + cursor);
			// 写入请求结尾
			System.out.println(end);
			os.write(end.getBytes());
			os.flush();

			System.out.println("open is");
			is = urlConn.getInputStream();
			
			byte[] b = new byte[512];
			int bytes;
			do {
				System.out.println("READ");
				bytes = is.read(b);
				if (bytes > 0) System.out.println(new String(b, 0, bytes));
			} while (bytes > 0);
			System.out.println("DONE");
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.out.println("Close connection");
			// Either stream may still be null if the request failed early; the resulting exception
			// is swallowed.
			try {os.close();} catch (Exception e1) {}
			try {is.close();} catch (Exception e1) {}
		}
	}

	public static void main(String[] args) {
		Main http = new Main();
		http.httpConn();
	}
}
