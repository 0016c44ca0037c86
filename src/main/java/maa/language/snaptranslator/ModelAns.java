package maa.language.snaptranslator;

/**
 * Handed to AsyncTranslate_Service.OnResponse.GetAns with every answer; the translated text
 * itself travels in GetAns's String argument, so this type carries nothing.
 */
public class ModelAns {
}
