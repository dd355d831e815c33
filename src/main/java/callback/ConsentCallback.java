package callback;

/** Handed to CMPBase.requestConsentInfoUpdate; a consent module answers through its subtype. */
public interface ConsentCallback {
}
