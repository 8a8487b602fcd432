/*
 * Checks that PathSegment.getXMLContent returns a response body decoded in the given charset for a
 * 200 reply and an empty string for anything else. A local HttpServer serves the XML at /ads.xml,
 * a 404 everywhere else under the root, and a body written in two bursts. After the server stops,
 * the same URL and a string that is not a URL must also give the empty string.
 */
package android.support.graphics.drawable;

import static org.junit.Assert.assertEquals;

import android.support.graphics.drawable.GameUtils.PathSegment;

import com.lanrario.g.bunnyrun.HeadlessGame;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class XmlContentTest {
  @Test
  public void readsTheBodyOfAnOkResponseAndNothingOtherwise() throws Exception {
    HeadlessGame.init();
    // Port 0 lets the system choose a free port, so the base URL is built from getAddress only
    // after the server has started.
    final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      final boolean ok = exchange.getRequestURI().getPath().equals("/ads.xml");
      // Only the exact path /ads.xml gets 200 and the XML; any other path under the root gets 404
      // with a short body that getXMLContent must discard.
      final byte[] body = (ok ? "<ads><ad name=\"h\u00e4se\"/></ads>" : "missing").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    // A character split between two reads of the body.
    server.createContext("/split.xml", exchange -> {
      final byte[] body = "h\u00e4se".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        // The first two bytes end inside the two-byte UTF-8 encoding of the umlaut. The flush and
        // sleep keep the halves in separate reads, so decoding each chunk on its own would garble
        // the character.
        out.write(body, 0, 2);
        out.flush();
        Thread.sleep(300);
        out.write(body, 2, body.length - 2);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    });
    server.start();
    final String base = "http://127.0.0.1:" + server.getAddress().getPort();
    try {
      assertEquals("<ads><ad name=\"h\u00e4se\"/></ads>", PathSegment.getXMLContent(base + "/ads.xml", "UTF-8"));
      // A non-200 status gives the empty string, not the 404 body.
      assertEquals("", PathSegment.getXMLContent(base + "/other.xml", "UTF-8"));
      assertEquals("h\u00e4se", PathSegment.getXMLContent(base + "/split.xml", "UTF-8"));
    } finally {
      server.stop(0);
    }
    // With the server stopped the connection fails, and the call still returns the empty string
    // instead of throwing.
    assertEquals("", PathSegment.getXMLContent(base + "/ads.xml", "UTF-8"));
    assertEquals("", PathSegment.getXMLContent("not a url", "UTF-8"));
  }
}
