/*
 * Builds the body of a POST request as multipart/form-data with one part, whose bytes come either
 * from an in-memory array or from a file. getBody writes these in order: the opening boundary
 * line, the part headers from writeMultipartHeader, a blank line, the payload from writeBody, and
 * then the closing boundary. The random boundary is fixed for each instance, so getBody and
 * getContentType always agree on it. Subclasses give the form field name through getContentName.
 */
package com.prinorel.quando.http;

import com.prinorel.quando.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.lang3.RandomStringUtils;
import org.joda.time.DateTime;

public abstract class MultipartHttpRequest<T> extends HttpRequest<T> {

	/**
	 * Only the starting capacity of the output buffer; the stream grows past 16 KB when a file or
	 * array is larger.
	 */
	private static final int OUTPUT_STREAM_SIZE = 16384; // 16 KB.
	private static final byte[] TWO_DASHES = encodeAscii("--");
	private static final byte[] CR_LF = encodeAscii("\r\n");
	private static final byte[] FIELD_SEP = encodeAscii(": ");
	private static byte[] encodeAscii(String string) {
		Charset charset = Charset.forName("US-ASCII");
		return string.getBytes(charset);
	}

	/**
	 * Thirty random alphanumeric characters, made once per instance. The same value is written
	 * into the body and advertised in getContentType, so the receiver can split the parts.
	 */
	private final String BOUNDARY;
	private byte[] body;
	private File file;
	private String dataSuffix;

	/**
	 * file stays null, so writeBody writes this array. dataSuffix is appended to "data" in the
	 * filename; for example ".jpg" gives a filename like "1234_data.jpg".
	 */
	public MultipartHttpRequest(String url, byte[] body, String dataSuffix) {
		super(HttpMethod.POST, url);
		this.body = body;
		this.dataSuffix = dataSuffix;
		BOUNDARY = RandomStringUtils.randomAlphanumeric(30);
	}

	/**
	 * body and dataSuffix stay null here; a non-null file selects the file branch in both the
	 * header and the payload.
	 */
	public MultipartHttpRequest(String url, File file) {
		super(HttpMethod.POST, url);
		this.file = file;
		BOUNDARY = RandomStringUtils.randomAlphanumeric(30);
	}

	@Override
	public byte[] getBody() {
		// A new array is built on each call, so the file is read again and the filename's
		// millisecond prefix changes every time.
		ByteArrayOutputStream out = new ByteArrayOutputStream(OUTPUT_STREAM_SIZE);
		try {
			byte[] boundary = encodeAscii(BOUNDARY);

			/*
			 * Write the beginning bytes.
			 */
			out.write(TWO_DASHES);
			out.write(boundary);
			out.write(CR_LF);
			writeMultipartHeader(out);
			// Each header line already ends in CR_LF, so this extra one makes the blank line that
			// separates the headers from the payload.
			out.write(CR_LF);

			/*
			 * And write the body.
			 */
			writeBody(out);

			/*
			 * Finish the final bytes.
			 */
			out.write(CR_LF);
			// Together with the CR_LF just written, this forms the closing delimiter; the trailing
			// two dashes mark it as the last boundary.
			out.write(TWO_DASHES);
			out.write(boundary);
			out.write(TWO_DASHES);
			out.write(CR_LF);
			return out.toByteArray();
		} catch (Exception e){
			// Any failure while writing, including an IOException from reading the file, is
			// rethrown unchecked; the finally block still closes the buffer.
			throw new RuntimeException(e);
		} finally {
			Utils.closeQuietly(out);
		}
	}

	@Override
	public String getContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY + "; charset=US-ASCII";
	}

	protected abstract String getContentName();

	/**
	 * Opens a new stream on every call; writeFile closes it after copying.
	 */
	InputStream openFileInput() throws IOException {
		return new FileInputStream(file);
	}

	private void writeBody(ByteArrayOutputStream out) throws IOException {
		if (file != null) {
			writeFile(out);
		} else {
			out.write(body);
		}
	}

	private void writeFile(ByteArrayOutputStream out) throws IOException {
		InputStream fileInputStream = openFileInput();
		try {
			Utils.copy(fileInputStream, out);
		} finally {
			Utils.closeQuietly(fileInputStream);
		}
	}

	private void writeMultipartHeader(ByteArrayOutputStream out) throws Exception {
		out.write(encodeAscii("Content-Disposition"));
		out.write(FIELD_SEP);
		// The current time in milliseconds plus "_" is put before the file's own name, so repeated
		// uploads of one file get different filenames.
		if (file != null) {
			out.write(encodeAscii("form-data; name=\"" + getContentName()
					+ "\"; filename=\"" + DateTime.now().getMillis() + "_" + file.getName() + "\""));
		} else {
			out.write(encodeAscii("form-data; name=\"" + getContentName()
					+ "\"; filename=\"" + DateTime.now().getMillis() + "_" + "data" + dataSuffix +  "\""));
		}
		out.write(CR_LF);
		out.write(encodeAscii("Content-Type"));
		out.write(FIELD_SEP);
		out.write(encodeAscii("application/octet-stream"));
		out.write(CR_LF);
		out.write(encodeAscii("Content-Transfer-Encoding"));
		out.write(FIELD_SEP);
		out.write(encodeAscii("binary"));
		out.write(CR_LF);
	}
}
