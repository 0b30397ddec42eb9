/*
 * Encodes a single value by kind: kind 0 casts it to String and any other kind casts it to
 * Boolean, each passed with the value context to a JSON encoder builder helper.
 */
package app.encoding;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;

public final class ValueDispatcher implements ValueEncoder {
    public final int kind;

    public ValueDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public void encode(Object obj, Object obj2) throws IOException {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                JsonDataEncoderBuilder.b(str, (ValueEncoderContext) obj2);
                return;
            default:
                Boolean bool = (Boolean) obj;
                JsonDataEncoderBuilder.c(bool, (ValueEncoderContext) obj2);
                return;
        }
    }
}
