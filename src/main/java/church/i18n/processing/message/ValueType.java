/*
 * SET leaves a ContextValue's value unconverted; every other kind, or none, turns it into text.
 */
package church.i18n.processing.message;

public enum ValueType {
    STRING,
    TYPE,
    SET
}
