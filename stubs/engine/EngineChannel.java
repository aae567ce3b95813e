package engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mediasource.MessageChannel;
import mediasource.ReplyAdapter;

/**
 * Stand-in for the engine that hosts the framework: it keeps every message it is sent and answers a
 * key event "handled" when the framework was told its key code is bound.
 */
public final class EngineChannel implements MessageChannel {
    public final List<Object> messages = new ArrayList<>();
    public final Set<Integer> boundKeyCodes;

    public EngineChannel(Set<Integer> boundKeyCodes) {
        this.boundKeyCodes = boundKeyCodes;
    }

    @Override
    public void send(Object message, ReplyAdapter reply) {
        messages.add(message);
        Map<String, Object> answer = new HashMap<>();
        answer.put("handled", boundKeyCodes.contains(((Map) message).get("keyCode")));
        reply.reply(answer);
    }
}
