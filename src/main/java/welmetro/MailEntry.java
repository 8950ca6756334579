/*
 * Plain mutable holder for one message's sender, recipient, date, summary and body.
 */
package welmetro;

public class MailEntry {
    public String from;
    public String to;
    public long   date;
    public String summary;
    public String content;
}
