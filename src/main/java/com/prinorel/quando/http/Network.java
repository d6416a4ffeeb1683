package com.prinorel.quando.http;

import com.prinorel.quando.utils.Utils;

import java.io.InputStream;

/**
 * Performs requests through an HttpURLConnector.
 *
 */
public class Network {

	/** Default buffer size in bytes. */
	public static final int BUFFER_SIZE = 1024;
	/** Default pool size in bytes if none is specified - 1 MB. */
	public static final int DEFAULT_POOL_SIZE = 1 * 1024 * 1024;

	private final HttpURLConnector connector;
	private final ByteArrayPool pool;

	public Network(HttpURLConnector connector) {
		this(connector, new ByteArrayPool(DEFAULT_POOL_SIZE));
	}

	public Network(HttpURLConnector connector, ByteArrayPool pool) {
		this.connector = connector;
		this.pool = pool;
	}

	public HttpURLConnector getConnector() {
		return connector;
	}

	public ByteArrayPool getPool() {
		return pool;
	}

	public <T> T performRequest(HttpRequest<T> request) {
		HttpResponse response = connector.connect(request);
		byte[] content = parseContent(response);
		// Only codes 200 to 299 reach parseResponse. All others, 3xx included, go to
		// parseInvalidResponse with whatever body was read.
		return response.responseCode >= 200 && response.responseCode <= 299 ?
				request.parseResponse(response, content) : request.parseInvalidResponse(response, content);
	}

	private byte[] parseContent(HttpResponse response) {
		byte[] content;
		if (response.entity != null && response.entity.inputStream != null) {
			content = parseEntityToBytes(response.entity, response.responseCode >= 200 && response.responseCode <= 299);
		} else {
			// Add 0 byte response as a way of honestly representing a no-content request.
			content = new byte[0];
		}
		return content;
	}

	/**
	 * Reads the contents of HttpEntity into a byte[].
	 */
	private byte[] parseEntityToBytes(HttpResponseEntity entity, boolean success) {
		InputStream in = null;
		byte[] result;
		byte[] buff = null;
		Exception failure = null;
		// The entity's contentLength is only the starting capacity of the pooled output stream.
		PoolingByteArrayOutputStream baos = new PoolingByteArrayOutputStream(pool, (int) entity.contentLength);
		try {
			in = entity.inputStream;

			buff = pool.getBuf(BUFFER_SIZE);
			Utils.copy(in, baos, buff);
			result = baos.toByteArray();
		} catch (Exception exception) {
			// A read failure on a success code is raised to the caller once the streams and buffer
			// are released. Other codes get an empty array, since their status decides the result.
			failure = success ? exception : null;
			result = new byte[0];
		}
		Utils.closeQuietly(entity.inputStream);
		Utils.closeQuietly(in);
		// The scratch buffer goes back to the pool on both paths, so later requests can reuse it.
		pool.returnBuf(buff);
		Utils.closeQuietly(baos);
		if (failure != null) {
			throw new RuntimeException(failure);
		}
		return result;
	}
}
