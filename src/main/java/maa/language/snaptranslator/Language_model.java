package maa.language.snaptranslator;

/**
 * One language of the pickers: its display name and its translate code.
 */
public class Language_model {
    private String language;
    private String lang_code;

    public Language_model(String language, String lang_code) {
        this.language = language;
        this.lang_code = lang_code;
    }

    public String getLanguage() {
        return language;
    }

    public String getLang_code() {
        return lang_code;
    }

    public void setLang_code(String lang_code) {
        this.lang_code = lang_code;
    }
}
