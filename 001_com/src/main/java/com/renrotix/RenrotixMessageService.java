package com.renrotix;

/**
 * The service that sends the mails of the server; the send-mail action button receives it. Mails
 * go out through {@link com.renrotix.util.MessageUtils}.
 */
public class RenrotixMessageService {
}
