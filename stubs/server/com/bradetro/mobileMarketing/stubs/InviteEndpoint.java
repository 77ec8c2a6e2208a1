/*
 * Stand-in for the invite-a-friend service that InviteScreen posts to (the sample bundle's
 * invite url, /invite). It takes the UTF-8 form post (locale, phoneId, fromName, fromEmail, toName,
 * toEmail, sharedSecret, asset_name, contentType, asset_url), checks it and, in place of mailing the
 * friend, records it in sent() (kept in the JVM's properties, as ContentServer's overrides are).
 *   200 sent; 400 a name or e-mail missing or not an e-mail; 403 a sharedSecret other than
 *   stubs/content/invite/invite.properties'; 405 not a POST.
 */
package com.bradetro.mobileMarketing.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class InviteEndpoint {

	static final File SETTINGS = new File(ContentServer.ROOT, "invite/invite.properties");

	/** The forms accepted, in order: what the service would have mailed. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> sent() {
		return (List<Map<String, String>>) System.getProperties()
				.computeIfAbsent("content.server.invites", k -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
	}

	static Map<String, String> parse(String body) throws IOException {
		final Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			final int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	static void handle(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			ContentServer.respond(ex, 405, new byte[0]);
			return;
		}
		final String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8").trim();
		final Map<String, String> form = parse(body);
		final Properties settings = new Properties();
		final InputStream file = new FileInputStream(SETTINGS);
		settings.load(file);
		file.close();

		int code = 200;
		for (String field : new String[] { "fromName", "fromEmail", "toName", "toEmail" })
			if (form.get(field) == null || form.get(field).trim().isEmpty())
				code = 400;
		if (code == 200 && !(isEmail(form.get("fromEmail")) && isEmail(form.get("toEmail"))))
			code = 400;
		if (code == 200 && !settings.getProperty("sharedSecret").equals(form.get("sharedSecret")))
			code = 403;
		if (code == 200)
			sent().add(form);
		ContentServer.respond(ex, code, (code == 200 ? "sent" : "refused").getBytes("UTF-8"));
	}

	private static boolean isEmail(String s) {
		return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}
}
