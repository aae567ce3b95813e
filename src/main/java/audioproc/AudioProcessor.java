package audioproc;

/**
 * Processes audio before it is put out.
 */
public interface AudioProcessor {
}
