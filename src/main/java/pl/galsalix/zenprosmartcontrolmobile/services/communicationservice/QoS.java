/*
 * Ties each MQTT quality-of-service level to its number, 0, 1 or 2, which getValue returns.
 */
package pl.galsalix.zenprosmartcontrolmobile.services.communicationservice;

/**
 * MQTT quality of service levels.
 */
enum QoS {
    QoS_AT_MOST_ONCE(0),
    QoS_AT_LEAST_ONCE(1),
    QoS_EXACTLY_ONCE(2);

    private final int value;

    QoS(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
