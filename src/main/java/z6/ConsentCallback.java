package z6;

/** Handed to CMPBase.requestConsentInfoUpdate; a consent module answers through its subtype. */
public interface ConsentCallback {
}
