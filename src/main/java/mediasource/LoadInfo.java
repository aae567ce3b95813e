package mediasource;

/**
 * What a load was.
 */
public class LoadInfo {
}
