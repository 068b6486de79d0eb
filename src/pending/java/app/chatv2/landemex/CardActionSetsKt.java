/*
 * Supplies fixed sets of ArtifactRowUtils constants through public getters, each forwarding to a
 * builder that creates its set with Kotlin setOf on every call, plus a filter that returns its
 * EventParamsKt argument unchanged. The sets combine ForwardOnly, NotificationOnly,
 * GatewaySideband and ArtifactUpdate in different pairs or singly.
 */
package app.chatv2.landemex;

import java.util.Set;

public abstract class CardActionSetsKt {
   public static final Set<ArtifactRowUtils> getArtifactForwardSet() {
      return artifactForwardSet();
   }

   public static final Set<ArtifactRowUtils> getForwardOnlySet() {
      return forwardOnlySet();
   }

   public static final Set<ArtifactRowUtils> getGatewaySidebandSet() {
      return gatewaySidebandSet();
   }

   public static final Set<ArtifactRowUtils> getGatewayNotificationSet() {
      return gatewayNotificationSet();
   }

   public static final Set<ArtifactRowUtils> getNotificationForwardSet() {
      return notificationForwardSet();
   }

   public static final EventParamsKt applyIdentityFilter(EventParamsKt value) {
      return identityFilter(value);
   }

   /**
    * No filtering happens: the very reference passed in is returned, null included.
    */
   public static final EventParamsKt identityFilter(EventParamsKt value) {
      return value;
   }

   public static final Set<ArtifactRowUtils> notificationForwardSet() {
      // setOf returns a read-only set, so callers cannot add to or remove from it, and a new one
      // is built on each call.
      return kotlin.collections.SetsKt.setOf(new ArtifactRowUtils[]{ArtifactRowUtils.NotificationOnly, ArtifactRowUtils.ForwardOnly});
   }

   public static final Set<ArtifactRowUtils> forwardOnlySet() {
      return kotlin.collections.SetsKt.setOf(ArtifactRowUtils.ForwardOnly);
   }

   public static final Set<ArtifactRowUtils> gatewaySidebandSet() {
      return kotlin.collections.SetsKt.setOf(ArtifactRowUtils.GatewaySideband);
   }

   public static final Set<ArtifactRowUtils> gatewayNotificationSet() {
      return kotlin.collections.SetsKt.setOf(new ArtifactRowUtils[]{ArtifactRowUtils.GatewaySideband, ArtifactRowUtils.NotificationOnly});
   }

   public static final Set<ArtifactRowUtils> artifactForwardSet() {
      return kotlin.collections.SetsKt.setOf(new ArtifactRowUtils[]{ArtifactRowUtils.ArtifactUpdate, ArtifactRowUtils.ForwardOnly});
   }
}
