/*
 * Builds the whole multipart/form-data body in memory when constructed. Each text parameter comes
 * first as its own part, then each FormFile with its bytes, then the closing delimiter. The
 * content type carries the same boundary. Because the bytes are fixed, the entity is repeatable,
 * has a known length, and can be written or read any number of times.
 */
package com.draririo.vehiclecheck.network;

import com.draririo.vehiclecheck.model.FormFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * multipart/form-data 请求体：先是文本参数，再是文件；分隔线与 HttpRequester 的 Content-Type 头一致
 */
public class PostFormEntity extends AbstractHttpEntity {

	/**
	 * This exact string separates every part and appears in the Content-Type header, so both must
	 * stay the same.
	 */
	private static final String BOUNDARY = "---------7d4a6d158c9";

	/**
	 * The finished body; every later read or write serves these same bytes.
	 */
	private final byte[] content;

	public PostFormEntity(Map<String, String> params, FormFile[] files) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null params map adds no text parts.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// For example, the entry a=1 becomes the delimiter line, a Content-Disposition
				// header naming a, a blank line, then 1 and CRLF.
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n");
			}
		}
		// files must not be null. An empty array gives a body with only the parameter parts and
		// the closing delimiter.
		for (FormFile file : files) {
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getFormName()
					+ "\"; filename=\"" + file.getFileName() + "\"\r\nContent-Type: " + file.getContentType() + "\r\n\r\n");
			// The file bytes are written as they are; only the header lines go through UTF-8.
			out.write(file.getData());
			write(out, "\r\n");
		}
		// The trailing "--" after the boundary marks the end of the multipart body.
		write(out, "--" + BOUNDARY + "--\r\n");
		content = out.toByteArray();
		// The boundary here must match the one written between the parts above.
		setContentType("multipart/form-data; boundary=" + BOUNDARY);
	}

	private static void write(OutputStream out, String text) throws IOException {
		// Names, file names and values are encoded as UTF-8, and the same encoding is used for
		// every text part.
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public boolean isRepeatable() {
		// True because the body lives in memory and can be resent on a retry.
		return true;
	}

	@Override
	public long getContentLength() {
		return content.length;
	}

	@Override
	public InputStream getContent() {
		// Each call returns a new stream at position 0, so reading it once does not use up the
		// entity.
		return new ByteArrayInputStream(content);
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		outstream.write(content);
	}

	@Override
	public boolean isStreaming() {
		// False because the content is a byte array, not a live stream.
		return false;
	}
}
