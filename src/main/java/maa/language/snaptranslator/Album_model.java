package maa.language.snaptranslator;

/**
 * One saved translation of the history list: the source text, its translation, and the date and
 * time it was saved, in the order of the table's columns 1 to 4.
 */
public class Album_model {

    private String srctext, text, date, time;

    public Album_model(String srctext, String text, String date, String time) {
        this.srctext = srctext;
        this.text = text;
        this.date = date;
        this.time = time;
    }

    public String getSrctext() {
        return srctext;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
