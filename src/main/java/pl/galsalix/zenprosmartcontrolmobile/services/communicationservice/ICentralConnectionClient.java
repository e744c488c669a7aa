/*
 * Contract for the connection to the central unit: send a request and get its parsed response,
 * read that send's status, and close.
 */
package pl.galsalix.zenprosmartcontrolmobile.services.communicationservice;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;

interface ICentralConnectionClient {
    public ResponseStatus getResponseStatus();

    ResponseMessage send(RequestMessage requestMessage);
    void close();
}
