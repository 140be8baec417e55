package game;

// A pose row (Jump, Lie, Sit, Kneel): plays the pose on the local player and sends it; pose 0 is
// standing, so row i plays pose i + 1.
final class HomeOptionAction implements Action {

    private final int pose;

    HomeOptionAction(CityScreen screen, int pose) {
        this.pose = pose;
    }

    public final void run() {
        CityScreen.applyStage(pose + 1);
    }
}
