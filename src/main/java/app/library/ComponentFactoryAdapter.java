/*
 * Firebase ComponentFactory that picks one of two static creators by kind. Kind 0 passes the name
 * and a LibraryVersionComponent.VersionExtractor to LibraryVersionComponent.a. Any other kind
 * passes the name and a Component to ComponentMonitor.a. Each call also receives the container
 * being resolved.
 */
package app.library;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.tracing.ComponentMonitor;

public final class ComponentFactoryAdapter implements ComponentFactory {
    public final int kind;
    public final String name;
    public final Object extractor;

    /**
     * The extractor is cast only in create, so an object of the wrong type for its kind fails
     * there with a ClassCastException, not here.
     */
    public ComponentFactoryAdapter(String str, int i, Object obj) {
        this.kind = i;
        this.name = str;
        this.extractor = obj;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        switch (this.kind) {
            case 0:
                return LibraryVersionComponent.a(this.name, (LibraryVersionComponent.VersionExtractor) this.extractor, componentContainer);
            default:
                return ComponentMonitor.a(this.name, (Component) this.extractor, componentContainer);
        }
    }
}
