/*
 * Stand-in for the central device (NOT the real central): its remote access part, which takes
 * part through the MQTT broker while the state's remote access is on.
 */
package centralstub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageMacAddress;

/**
 * A background thread that, while the state's remote access is on, keeps a connection to the
 * broker (TLS, trusting the app's CA) subscribed to zenpro_smartcontrol/&lt;the central's MAC&gt;,
 * disconnects when it is off, and keeps state.remoteConnected in step with the connection. Each
 * request there, [4-byte length][RemoteAccessRequestHeader][body], is answered
 * [response type][ResponseStatus][body] on zenpro_smartcontrol/&lt;the phone's MAC&gt;.
 */
public class RemoteAccess implements MqttCallback {

    public static final String BROKER = "ssl://mqtt-broker.example:8884";
    private static final String TOPIC = "zenpro_smartcontrol/";
    private static final String CA_FILE = "src/main/assets/mqtt_ca.crt";
    private static final int SIZE_INFO_LENGTH = 4;
    private static final long CHECK_MILLIS = 200;

    private final CentralHandler handler;
    private final CentralState state;
    private volatile MqttClient client;
    private volatile boolean running;
    private Thread thread;

    public RemoteAccess(CentralHandler handler) {
        this.handler = handler;
        this.state = handler.getState();
    }

    public synchronized void start() {
        running = true;
        thread = new Thread(this::run, "central-stub-remote");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops the thread, which disconnects from the broker first. */
    public synchronized void stop() {
        if (thread == null) {
            return;
        }
        running = false;
        thread.interrupt();
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
    }

    private void run() {
        while (running) {
            boolean enabled;
            synchronized (state) {
                enabled = state.remoteAccessEnabled;
            }
            if (enabled && (client == null || !client.isConnected())) {
                connect();
            } else if (!enabled && client != null) {
                disconnect();
            }
            setConnected(client != null && client.isConnected());
            try {
                Thread.sleep(CHECK_MILLIS);
            } catch (InterruptedException e) {
                // stop() ends the loop
            }
        }
        disconnect();
        setConnected(false);
    }

    private void setConnected(boolean connected) {
        synchronized (state) {
            state.remoteConnected = connected;
        }
    }

    /** Connects and subscribes; on failure (no broker yet) the next check tries again. */
    private void connect() {
        disconnect();
        MqttClient newClient = null;
        try {
            String macAddress;
            synchronized (state) {
                macAddress = state.macAddress.toString();
            }
            newClient = new MqttClient(BROKER, macAddress, new MemoryPersistence());
            newClient.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setConnectionTimeout(5);
            options.setSocketFactory(socketFactory());
            newClient.connect(options);
            newClient.subscribe(TOPIC + macAddress, 2);
            client = newClient;
        } catch (MqttException | IOException | GeneralSecurityException e) {
            close(newClient);
        }
    }

    private void disconnect() {
        MqttClient oldClient = client;
        client = null;
        close(oldClient);
    }

    private static void close(MqttClient mqttClient) {
        if (mqttClient == null) {
            return;
        }
        try {
            if (mqttClient.isConnected()) {
                mqttClient.disconnect(0);
            }
        } catch (MqttException e) {
            // closed below anyway
        }
        try {
            mqttClient.close(true);
        } catch (MqttException e) {
            // nothing left to release
        }
    }

    private static SocketFactory socketFactory() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        try (InputStream input = new FileInputStream(CA_FILE)) {
            keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(input));
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        return sslContext.getSocketFactory();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws MqttException {
        byte[] payload = message.getPayload();
        // Without the phone's MAC there is no one to answer.
        if (payload.length < SIZE_INFO_LENGTH + CentralHandler.REMOTE_HEADER_LENGTH) {
            return;
        }
        byte[] request = Arrays.copyOfRange(payload, SIZE_INFO_LENGTH, payload.length);
        byte[] answer = handler.answer(request, CentralHandler.REMOTE_HEADER_LENGTH);
        MessageMacAddress phone = new MessageMacAddress(Arrays.copyOfRange(request,
                CentralHandler.LOCAL_HEADER_LENGTH, CentralHandler.REMOTE_HEADER_LENGTH));
        MqttClient current = client;
        if (current != null) {
            // QoS 1: a QoS 0 publish from inside messageArrived hangs Paho's callback thread.
            current.publish(TOPIC + phone, answer, 1, false);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        // the next check connects again
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
