// Part of the stand-in for the app's PHP backend (not the real server): tasks.php.
package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TaskService extends UserService {
    /** task_status is "Y" while a task is open: ViewTask completes a "Y" task and lets its creator edit only those. */
    static class Task {
        String id, creatorId, date, description;
        List<String> assignees = new ArrayList<>();
        boolean done;
    }

    private final Map<String, Task> tasks = new LinkedHashMap<>();

    TaskService(Store store) {
        super(store);
    }

    String handle(String service, Request req, String uid, Store.User me) {
        switch (service) {
            case "list_my_tasks": {
                List<Object> list = new ArrayList<>(), team = new ArrayList<>();
                for (Task t : tasks.values())
                    if (t.creatorId.equals(uid) || t.assignees.contains(uid)) {
                        Store.User c = store.userById(t.creatorId);
                        list.add(Json.obj("id", t.id, "created_by_user_id", t.creatorId,
                                "created_by_user_name", c == null ? "" : c.displayName(), "task_date", t.date,
                                "task_description", t.description, "is_assigned_to_me", t.assignees.contains(uid) ? "Y" : "N",
                                "task_status", t.done ? "N" : "Y", "task_assigned_to_ids", t.assignees));
                    }
                if (!"S".equals(me.type)) for (Store.User u : TeamService.contacts(store, me))
                    team.add(Json.obj("id", u.id, "user_type", u.type, "user_name", u.displayName()));
                return Json.ok("Tasks", "task_data", list, "task_team_array", team);
            }
            case "complete_a_task":
            case "uncomplete_a_task": {
                Task t = tasks.get(req.p("task_id"));
                if (t == null || !(t.creatorId.equals(uid) || t.assignees.contains(uid))) return Json.fail("Task not found");
                t.done = service.equals("complete_a_task");
                if (!t.creatorId.equals(uid))
                    store.notify(t.creatorId, me.displayName() + (t.done ? " completed" : " reopened") + " a task: " + t.description);
                return Json.ok(t.done ? "Task completed" : "Task marked as not completed");
            }
            case "delete_task": {
                int n = 0;
                for (String id : req.raw("task_id").split(",")) {
                    Task t = tasks.get(id.trim());
                    if (t == null || !t.creatorId.equals(uid)) continue;
                    tasks.remove(t.id);
                    tell(t, me.displayName() + " deleted a task: " + t.description);
                    n++;
                }
                return n > 0 ? Json.ok("Task deleted successfully") : Json.fail("Task not found");
            }
            case "add_task":
            case "update_task": {
                String date = req.p("task_date"), desc = req.p("task_description");
                if (desc.isEmpty()) return Json.fail("Please Enter task detail...");
                if (!date.matches("\\d{1,2}-\\d{1,2}-\\d{4}")) return Json.fail("Please Select Date....");
                Task t;
                if (service.equals("add_task")) {
                    t = new Task();
                    t.id = store.newId();
                    t.creatorId = uid;
                } else {
                    t = tasks.get(req.p("task_id"));
                    if (t == null || !t.creatorId.equals(uid)) return Json.fail("Task not found");
                }
                t.date = date;
                t.description = desc;
                t.assignees.clear();
                for (String a : req.raw("assigned_to").split(","))
                    if (store.userById(a) != null && !t.assignees.contains(a.trim())) t.assignees.add(a.trim());
                tasks.put(t.id, t);
                boolean add = service.equals("add_task");
                tell(t, me.displayName() + (add ? " assigned you a task: " : " updated a task: ") + t.description);
                return Json.ok(add ? "Task added successfully" : "Task updated successfully");
            }
            default:
                return null;
        }
    }

    private void tell(Task t, String text) {
        for (String a : t.assignees) if (!a.equals(t.creatorId)) store.notify(a, text);
    }
}
