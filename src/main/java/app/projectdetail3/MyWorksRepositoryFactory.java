/*
 * Creates a MyWorksRepository from a project id string.
 */
package app.projectdetail3;

public interface MyWorksRepositoryFactory {
    MyWorksRepository createRepository(String projectId);
}
