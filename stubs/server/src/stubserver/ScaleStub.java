// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: the weighing scales' TCP side as ScaleOptService talks to it. It listens on each port of
// the seed "scales" whose equIP is local. A request is the ASCII frame "[type/code/NNN]" (NNN = sum
// of the chars of "type/code/" mod 128, three digits); the answer is "[optType/code/result/NNN]"
// checked the same way. RD (read) answers "[DA/code/<kg>,kg/NNN]" with State.weight();
// IN (zero) and SE (tare) set the weight to 0 and answer "[BS/code/Y/NNN]"; a bad checksum, a code
// no scale on that port has, an unknown type or a weight below 0 (not stable) answer result "N".
package stubserver;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ScaleStub {
    private final List<ServerSocket> sockets = new ArrayList<>();
    private final List<Thread> acceptors = new ArrayList<>();

    ScaleStub() {
        List<Integer> ports = new ArrayList<>();
        for (Map<String, Object> s : Seed.list("scales")) {
            String ip = String.valueOf(s.get("equIP"));
            if (!(ip.equals("127.0.0.1") || ip.equals("localhost")) || s.get("equPort") == null) continue;
            int port = Integer.parseInt(String.valueOf(s.get("equPort")));
            if (ports.contains(port)) continue;
            ports.add(port);
            try {
                ServerSocket ss = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
                sockets.add(ss);
                Thread t = new Thread(() -> accept(ss, port), "stub-scale-" + port);
                t.setDaemon(true);
                t.start();
                acceptors.add(t);
            } catch (Exception e) {
                System.err.println("STUB scale: cannot listen on 127.0.0.1:" + port + ": " + e);
            }
        }
    }

    void stop() {
        for (ServerSocket s : sockets) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
        // The port is free again only once the thread blocked in accept() has left it.
        for (Thread t : acceptors) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void accept(ServerSocket ss, int port) {
        while (!ss.isClosed()) {
            try {
                Socket c = ss.accept();
                Thread t = new Thread(() -> talk(c, port), "stub-scale-conn");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                if (!ss.isClosed()) System.err.println("STUB scale: " + e);
            }
        }
    }

    private void talk(Socket c, int port) {
        try (Socket s = c; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            s.setSoTimeout(60000);
            StringBuilder sb = new StringBuilder();
            for (int b; (b = in.read()) >= 0; ) {
                sb.append((char) b);
                if (b == ']') {
                    String ans = answer(sb.toString().trim(), port);
                    if (StubServer.LOG) System.err.println("STUB scale " + sb + " -> " + ans);
                    out.write(ans.getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    sb.setLength(0);
                }
            }
        } catch (Exception ignored) {
            // the app closes the connection after each reply
        }
    }

    String answer(String frame, int port) {
        int st = frame.indexOf('[');
        String[] p = frame.substring(st + 1, frame.length() - 1).split("/", -1);
        String type = p[0], code = p.length > 1 ? p[1] : "";
        if (p.length != 3 || !p[2].equals(sum(type + "/" + code + "/")) || !known(code, port)) return reply(type, code, "N");
        switch (type.toUpperCase()) {
            case "RD":
                double w = State.weight();
                return w < 0 ? reply("DA", code, "N") : reply("DA", code, BigDecimal.valueOf(w).stripTrailingZeros().toPlainString() + ",kg");
            case "IN":
            case "SE":
                State.setWeight(0);
                return reply("BS", code, "Y");
            default:
                return reply(type, code, "N");
        }
    }

    private static boolean known(String code, int port) {
        for (Map<String, Object> s : Seed.list("scales"))
            if (String.valueOf(s.get("equPort")).equals(String.valueOf(port))
                    && (code.equals(String.valueOf(s.get("sysEquCode"))) || code.equals(String.valueOf(s.get("equCode")))))
                return true;
        System.err.println("STUB scale: no scale with code " + code + " on port " + port);
        return false;
    }

    static String reply(String type, String code, String result) {
        String s = type + "/" + code + "/" + result + "/";
        return "[" + s + sum(s) + "]";
    }

    static String sum(String s) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) n += s.charAt(i);
        return String.format(java.util.Locale.ROOT, "%03d", n % 128);
    }
}
