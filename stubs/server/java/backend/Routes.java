/* Part of the backend stand-in (see BackendServer): installs every area's routes. */
package backend;

final class Routes {
    private Routes() {
    }

    static void installAll(BackendServer s) {
        AccountRoutes.install(s);
        ConfigRoutes.install(s);
        DialogRoutes.install(s);
        QuizRoutes.install(s);
        TaskMeRoutes.install(s);
        BoxRoutes.install(s);
        RedTaskRoutes.install(s);
        VideoRoutes.install(s);
    }
}
