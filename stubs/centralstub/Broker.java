/*
 * Stand-in for the MQTT broker of remote access (NOT a real deployment): Debian's mosquitto with
 * the config in stubs/mqtt/, started and stopped by the tests that need it.
 */
package centralstub;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

/** One mosquitto process listening with TLS on 127.0.0.1:8884, run from stubs/mqtt. */
public class Broker {

    public static final int PORT = 8884;
    private static final File DIRECTORY = new File("stubs/mqtt");
    private static final File LOG = new File("target/mosquitto.log");

    private Process process;

    /** Starts mosquitto and waits until its port accepts; fails if something listens there already. */
    public synchronized void start() throws IOException, InterruptedException {
        if (accepts()) {
            throw new IllegalStateException("something else listens on 127.0.0.1:" + PORT);
        }
        LOG.getParentFile().mkdirs();
        process = new ProcessBuilder("/usr/sbin/mosquitto", "-c", "mosquitto.conf").directory(DIRECTORY)
                .redirectErrorStream(true).redirectOutput(LOG).start();
        long end = System.currentTimeMillis() + 10000;
        while (!accepts()) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                stop();
                throw new IllegalStateException("mosquitto did not start, see " + LOG.getAbsolutePath());
            }
            Thread.sleep(50);
        }
    }

    /** Ends the process this object started, and waits for it. */
    public synchronized void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            if (!process.waitFor(5, TimeUnit.SECONDS)) {
                process.destroyForcibly().waitFor();
            }
            process = null;
        }
    }

    private static boolean accepts() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", PORT), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
