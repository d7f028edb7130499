/*
 * The mapper's settings that writing reads: the annotation inspector to ask and the write
 * features that are switched on.
 */
package unnamed;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class MapperSettings {
    private final AnnotationInspector inspector;
    private final Set<WriteFeature> enabled = EnumSet.noneOf(WriteFeature.class);

    public MapperSettings(AnnotationInspector inspector, WriteFeature... enabled) {
        this.inspector = inspector;
        Collections.addAll(this.enabled, enabled);
    }

    public AnnotationInspector annotationInspector() {
        return inspector;
    }

    public boolean isEnabled(WriteFeature feature) {
        return enabled.contains(feature);
    }
}
