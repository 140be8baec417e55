package unnamed;

final class ReturnToMenuTask implements Action {

    ReturnToMenuTask(unnamed.Room room) {
    }

    public final void run() {
      unnamed.Room.reset();
    }
}
