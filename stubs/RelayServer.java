// Stand-in for the relay server's CGI: answers each request on port 80 with the lines of the file it is given.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

class RelayServer {
	public static void main(String args[]) throws Exception {
		ServerSocket ss = new ServerSocket(80);
		while (true) {
			Socket s = ss.accept();
			new Thread(() -> serve(s, Path.of(args[0]))).start();
		}
	}

	static void serve(Socket s, Path file) {
		try (s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			// The request ends with its blank line.
			for (String l = in.readLine(); l != null && !l.isEmpty(); l = in.readLine())
				;
			PrintWriter out = new PrintWriter(s.getOutputStream());
			out.print("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\n");
			out.flush();
			// Read afresh for each request, so that edits show.
			for (String l : Files.readAllLines(file)) {
				out.print(l + "\r\n");
				out.flush();
				Thread.sleep(500);
			}
		} catch (Exception e) {
			System.err.println(e);
		}
	}
}
