/*
 * Routes come from a plain map with no check: navigating to a route never added pushes an entry
 * with null content, whereas the Navigation library's controller throws IllegalArgumentException
 * for an unknown route.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the navigation host controller: named destinations, a back stack of screen entries
 * (the top one is shown and resumed) and the dialog navigator for dialog routes.
 */
public final class ScreenNavigator {
    public final DialogNavigator dialogs = new DialogNavigator();
    public final MutableValue screens = RuntimeHelpers.mutableStateOf(Collections.emptyList());
    private final Map<String, ComposableFunction4> destinations = new HashMap<>();
    private final Set<String> dialogRoutes = new HashSet<>();

    public void addDestination(String route, ComposableFunction4 content, boolean dialog) {
        destinations.put(route, content);
        if (dialog) {
            dialogRoutes.add(route);
        }
    }

    public void navigate(String route) {
        ComposableFunction4 content = destinations.get(route);
        if (dialogRoutes.contains(route)) {
            dialogs.push(new NavEntry(route, new DialogDestination(), content));
            return;
        }
        List<NavEntry> stack = stack();
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).getLifecycle().setCurrentState(LifecycleState.CREATED);
        }
        NavEntry entry = new NavEntry(route, route, content);
        entry.getLifecycle().setCurrentState(LifecycleState.RESUMED);
        stack.add(entry);
        screens.setValue(stack);
    }

    // Pops the top dialog, else the top screen; the start screen stays.
    public boolean popBackStack() {
        if (dialogs.popBackStack()) {
            return true;
        }
        List<NavEntry> stack = stack();
        if (stack.size() < 2) {
            return false;
        }
        stack.remove(stack.size() - 1).destroy();
        stack.get(stack.size() - 1).getLifecycle().setCurrentState(LifecycleState.RESUMED);
        screens.setValue(stack);
        return true;
    }

    public NavEntry current() {
        List<NavEntry> stack = stack();
        return stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private List<NavEntry> stack() {
        return new ArrayList<>((List<NavEntry>) screens.getValue());
    }
}
