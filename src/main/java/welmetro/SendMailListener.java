/*
 * Callback given each mail that the mail client reports as sent.
 */
package welmetro;

public interface SendMailListener
{

    void mailSent(MailEntry msg);
}
