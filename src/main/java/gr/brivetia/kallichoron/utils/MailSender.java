/*
 * Builds an authenticated JavaMail session from Configuration's SMTP settings on each call and
 * sends one UTF-8 plain text message. Transport.send blocks on the network, so callers must not
 * run it on the Android main thread.
 */
package gr.brivetia.kallichoron.utils;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail through the hotel's SMTP server, whose host, port and account come from
 * Configuration.
 */
public class MailSender {

    /** recipients is a comma-separated list; a failure is thrown to the caller. */
    public void sendMail(String subject, String body, String sender, String recipients) throws MessagingException {
        Properties props = new Properties();
        props.put("mail.smtp.host", Configuration.smtp_host);
        props.put("mail.smtp.port", Configuration.smtp_port);
        props.put("mail.smtp.auth", "true");
        // 10-second connect and read timeouts, so an unreachable server ends in an exception
        // instead of a hang.
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "10000");
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // The credentials are read when the server asks for them, so they are
                // Configuration's values at send time.
                return new PasswordAuthentication(Configuration.smtp_user, Configuration.smtp_password);
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        // InternetAddress.parse splits the comma-separated list and throws AddressException on a
        // malformed address.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(subject, "UTF-8");
        message.setText(body, "UTF-8");
        Transport.send(message);
    }
}
