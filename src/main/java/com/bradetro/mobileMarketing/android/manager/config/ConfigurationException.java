package com.bradetro.mobileMarketing.android.manager.config;

/**
 * An exception describing a configuration problem. Detail messages are
 * looked up as market strings through {@link ConfigurationManager}.
 */
public class ConfigurationException extends Exception {
    
    /** Generated serialization version */
    private static final long serialVersionUID = -348889282131709452L;
   
    /** Creates a default configuration exception with no specific details. */
    public ConfigurationException() {
        // The message is null. ConfigurationLoadTask replaces such exceptions with one keyed
        // "[market_load_error]".
        super();
    }

    /**
     * Creates a configuration exception whose message is the market string
     * for the given key, or the key itself if no such string exists.
     * 
     * @param detailMessage the key of the details related to this error.
     */
    public ConfigurationException(final String detailMessage) {
        // The key is its own fallback, so an unresolved key still gives a non-empty message.
        super(ConfigurationManager.getMarketString(detailMessage, detailMessage));
    }

    /**
     * Creates a configuration exception whose message is the market string
     * for the given key, or the default message if no such string exists.
     * 
     * @param detailMessage the key of the details related to this error.
     * @param defaultMessage the message used if the key cannot be resolved.
     */
    public ConfigurationException(final String detailMessage, final String defaultMessage) {
        super(ConfigurationManager.getMarketString(detailMessage, defaultMessage));
    }

    /**
     * Creates a configuration exception that wraps another exception and
     * provides both a localized message and a non-localized default message.
     * 
     * @param detailMessage the bundle key that defines the details of the error.
     * @param defaultMessage the default (non-localized) message that is
     * returned if the bundle cannot be found or if the key does not match
     * an entry in the bundle.
     * @param e the error that was caught that should be wrapped.
     */
    public ConfigurationException(final String detailMessage, final String defaultMessage, final Exception e) {
        // The lookup runs at construction, so the text comes from whatever market strings are
        // loaded at that moment.
        super(ConfigurationManager.getMarketString(detailMessage, defaultMessage), e);
    }

    /**
     * Creates a configuration exception that wraps another error, with the
     * market string for the given key, or the key itself, as its message.
     * 
     * @param detailMessage the key of the details related to this error.
     * @param throwable the error that was caught that should be wrapped.
     */
    public ConfigurationException(final String detailMessage, final Throwable throwable) {
        super(ConfigurationManager.getMarketString(detailMessage, detailMessage), throwable);
    }

    /**
     * Creates a configuration exception that wraps another error.
     * 
     * @param throwable the error that was caught that should be wrapped.
     */
    public ConfigurationException(final Throwable throwable) {
        // Java sets the message to the cause's toString(), so it is non-null whenever the cause is
        // non-null.
        super(throwable);
    }

}
