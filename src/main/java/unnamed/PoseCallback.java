package unnamed;

// A pose row (Jump, Lie, Sit, Kneel): plays the pose as the local player's action and sends it;
// action 0 is standing, so row i plays action i + 1.
final class PoseCallback implements Action {

    private final int pose;

    PoseCallback(GameScreen screen, int pose) {
        this.pose = pose;
    }

    public final void execute() {
        GameScreen.setMood(pose + 1);
    }
}
