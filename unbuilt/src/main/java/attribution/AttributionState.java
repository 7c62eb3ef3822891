/*
 * Declares state for tracking what influenced a session: a direct id, a JSON array of indirect ids
 * and an influence type, each with a setter. It also declares saving a received id, reading the
 * received ids back, caching state and resetting the influence.
 */
package attribution;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

public interface AttributionState {

    void cacheState();

    @NotNull
    influence.ChannelType getChannelType();

    @NotNull
    influence.SessionInfluence getCurrentSessionInfluence();

    String getDirectId();

    @NotNull
    String getIdTag();

    JSONArray getIndirectIds();

    influence.InfluenceType getInfluenceType();

    @NotNull
    JSONArray getLastReceivedIds();

    void resetAndInitInfluence();

    void saveLastId(String id);

    void setDirectId(String directId);

    void setIndirectIds(JSONArray indirectIds);

    void setInfluenceType(influence.InfluenceType influenceType);
}
