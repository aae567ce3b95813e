package mediasource;

/**
 * What a load brought.
 */
public class LoadData {
}
