package mediasource;

import audioproc.AudioProcessor;

/**
 * The audio processors that audio passes through, in order.
 */
public final class ProcessorChain {
    public final AudioProcessor[] processors;

    public ProcessorChain(AudioProcessor[] processors) {
        this.processors = processors;
    }
}
