/*
 * Lists the columns a mailbox table can show, in default order.
 */
package welmetro;

public enum MailboxColumn {
    FROM,
    TO,
    DATE,
    CONTENT,
    ;
}
