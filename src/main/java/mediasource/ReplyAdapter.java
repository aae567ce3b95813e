package mediasource;

import java.util.Map;

/**
 * Kind 3 reads the framework's answer, a map whose "handled" is true when the event was handled, and
 * hands the boolean to target, another ReplyAdapter. Kind 20 gives it to target, the HandledCallback.
 */
public final class ReplyAdapter {
    public final int kind;
    public final Object target;

    public ReplyAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void reply(Object answer) {
        switch (this.kind) {
            case 3:
                boolean handled = answer instanceof Map && Boolean.TRUE.equals(((Map) answer).get("handled"));
                ((ReplyAdapter) this.target).reply(handled);
                return;
            default:
                ((keyevents.HandledCallback) this.target).onHandled((Boolean) answer);
                return;
        }
    }
}
