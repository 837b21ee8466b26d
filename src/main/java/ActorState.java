/**
 * Mutable record tying a Stage to a start position, speeds and counters.
 */
final class ActorState {
	Stage owner;
	int startX;
	int startY;
	int speedX;
	int speedY;
	int frameCount;
	int elapsed;

	ActorState(final Stage owner) {
		this.owner = owner;
	}
}
