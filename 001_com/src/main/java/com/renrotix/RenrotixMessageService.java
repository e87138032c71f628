package com.renrotix;

/**
 * The mail service that the send-mail action button receives. It has no members, as no caller
 * uses any; mails go out through {@link com.renrotix.util.MessageUtils}.
 */
public class RenrotixMessageService {
}
