/*
 * Routes an encode call by kind. Kind 0 hands the object and context to a JSON encoder builder
 * helper. Kind 1 treats the object as a Map.Entry and adds its key and its value to the context as
 * two separate fields. Any other kind hands both to a protobuf encoder builder helper.
 */
package app.encoding;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;
import com.google.firebase.encoders.proto.ProtobufEncoder;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

public final class EncoderDispatcher implements ObjectEncoder {

    /**
     * Fixed at construction and read on every encode; any value other than 0 or 1 takes the
     * protobuf branch.
     */
    public final int kind;

    public EncoderDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public void encode(Object obj, Object obj2) throws IOException {
        switch (this.kind) {
            case 0:
                JsonDataEncoderBuilder.a(obj, (ObjectEncoderContext) obj2);
                return;
            case 1:
                // A kind 1 dispatcher given anything but a Map.Entry and an ObjectEncoderContext
                // fails here with ClassCastException.
                Map.Entry entry = (Map.Entry) obj;
                ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
                Charset charset = com.google.firebase.encoders.proto.c_2.f;
                Object key = entry.getKey();
                objectEncoderContext.add(com.google.firebase.encoders.proto.c_2.g, key);
                objectEncoderContext.add(com.google.firebase.encoders.proto.c_2.h, entry.getValue());
                return;
            default:
                ProtobufEncoder.Builder.a(obj, (ObjectEncoderContext) obj2);
                return;
        }
    }
}
